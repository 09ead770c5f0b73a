/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): the rows of one read. */
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;
import java.util.Collection;

public class MobileServiceList<E> extends ArrayList<E> {
    private final int totalCount;

    public MobileServiceList(Collection<E> rows, int totalCount) {
        super(rows);
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
