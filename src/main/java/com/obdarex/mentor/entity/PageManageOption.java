/*
 * Carries a page-management action type and a save-needed flag.
 */
package com.obdarex.mentor.entity;

public class PageManageOption {
    public enum PageManageType {
        TYPE_COURSE_PAGE_MANAGE_SAVE,
    }

    public PageManageType type;
    public boolean saveRequired;
}
