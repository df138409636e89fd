/*
 * Serializable holder for one course section: its index, page and total counts, titles, progress,
 * cover link and status, with plain getters and setters. equals and hashCode both use the same
 * subset: sectionIndex, pageCount, title and totalCount, plus a class-name string. Subtitle,
 * progress, coverUrl and status never take part. Two sections that differ only in those fields are
 * therefore equal and hash alike, for example in a HashSet or as map keys.
 */
package com.obdarex.mentor.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class SectionInfo implements Serializable {

    private int sectionIndex;
    private int pageCount;
    private int totalCount;
    private String title;
    private String subtitle;
    private int progress;
    private String coverUrl;
    private int status;

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // getSimpleClassName always returns the same string, so this step adds an identical
        // constant to every hash. It does not change which objects collide.
        result = prime * result + getSimpleClassName().hashCode();
        result =  prime * result + sectionIndex;
        result =  prime * result + pageCount;
        // A null title adds 0, which matches equals treating two null titles as equal.
        result =  prime * result + ((title == null) ? 0 : title.hashCode());
        result =  prime * result + totalCount;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class equality means a subclass instance never equals a SectionInfo, which keeps
        // equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SectionInfo other = (SectionInfo) obj;
        // Both sides call the same private method that returns a constant, so this check cannot
        // fail for two SectionInfo objects.
        if (!TextUtils.equals(getSimpleClassName(), other.getSimpleClassName())) {
            return false;
        }
        if (sectionIndex != other.sectionIndex) {
            return false;
        }
        if (pageCount != other.pageCount) {
            return false;
        }
        // The title comparison is null-safe: two nulls match, but null against any string, even an
        // empty one, does not.
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }

        if (totalCount != other.totalCount) {
            return false;
        }
        return true;
    }

    private String getSimpleClassName() {
        return SectionInfo.class.getSimpleName();
    }
}
