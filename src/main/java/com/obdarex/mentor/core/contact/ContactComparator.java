package com.obdarex.mentor.core.contact;

import android.text.TextUtils;

import java.util.Comparator;

final class ContactComparator implements Comparator{
    @Override
    public int compare(Object firstObject, Object secondObject) {
        return compareSortKey((ContactInfo)firstObject, (ContactInfo)secondObject);
    }

    /**
     * Empty keys sort first, then "@", then other keys in String order, then "#" last. The first
     * argument is tested first, so two empty keys give -1.
     */
    public int compareSortKey(ContactInfo first,ContactInfo second){

        if(TextUtils.isEmpty(first.getSortKey())){
            return -1;
        }
        if(TextUtils.isEmpty(second.getSortKey())){
            return 1;
        }else if(TextUtils.equals(first.getSortKey(),"@") || TextUtils.equals(second.getSortKey(), "#")){
            return -1;
        }else if(TextUtils.equals(first.getSortKey(), "#") || TextUtils.equals(second.getSortKey(),"@")){
            return 1;
        }
        return first.getSortKey().compareTo(second.getSortKey());
    }
}
