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
     * argument is tested first; equal keys compare as equal.
     */
    public int compareSortKey(ContactInfo first,ContactInfo second){

        if(TextUtils.isEmpty(first.getSortKey())){
            return TextUtils.isEmpty(second.getSortKey()) ? 0 : -1;
        }
        if(TextUtils.isEmpty(second.getSortKey())){
            return 1;
        }else if(TextUtils.equals(first.getSortKey(), second.getSortKey())){
            return 0;
        }else if(TextUtils.equals(first.getSortKey(),"@") || TextUtils.equals(second.getSortKey(), "#")){
            return -1;
        }else if(TextUtils.equals(first.getSortKey(), "#") || TextUtils.equals(second.getSortKey(),"@")){
            return 1;
        }
        return first.getSortKey().compareTo(second.getSortKey());
    }
}
