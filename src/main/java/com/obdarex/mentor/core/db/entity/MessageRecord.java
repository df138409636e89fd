/*
 * Plain data holder for one message record, with a getter and setter for each field and no checks
 * on the values stored. Sorting reads only three fields, order, the attached message and
 * timestamp, through the shared orderComparator. The other fields are carried as-is for callers to
 * read and write.
 */
package com.obdarex.mentor.core.db.entity;

import java.util.Comparator;

public class MessageRecord {

    /**
     * Shared MessageRecordComparator. It puts higher order first, then newer time first, where
     * time is the attached message's creation time or, when there is no message, this record's
     * timestamp. The comparator keeps no state, so one instance serves every sort.
     */
    public static Comparator<MessageRecord> orderComparator = new MessageRecordComparator();
    /**
     * Starts at -1 rather than 0 until setRecordId assigns a value.
     */
    private long recordId = -1;
    private String title;
    private long startTime;
    private long endTime;
    private long createTime;
    private long updateTime;
    private long fileSize;
    private int rank;
    /**
     * Used as the sort time only when message is null.
     */
    private long timestamp;
    /**
     * When set, its creation time replaces timestamp in sorting.
     */
    private JyMessage message;
    private String extra;
    /**
     * Primary sort key; larger values sort earlier.
     */
    private int order;
    private int flag;
    private String label;
    private String coverUrl;
    private String localPath;
    private int sourceType;
    private long sortKey;
    private int state;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }


    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JyMessage getMessage() {
        return message;
    }

    public void setMessage(JyMessage message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSortKey() {
        return sortKey;
    }

    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
