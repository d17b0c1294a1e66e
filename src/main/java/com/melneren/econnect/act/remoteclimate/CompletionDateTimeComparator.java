/*
 * Comparator that orders ClimateSchedule objects by comparing their date strings character by
 * character, not as parsed dates.
 */
package com.melneren.econnect.act.remoteclimate;

import java.util.Comparator;

class CompletionDateTimeComparator implements Comparator {
   public int compareDateTime(ClimateSchedule lhs, ClimateSchedule rhs) {
        String d1 = lhs.getDate();
        String d2 = rhs.getDate();
        return d1.compareTo(d2);
    }

   @Override
   public int compare(Object lhs, Object rhs) {
      // The raw casts mean that a non-ClimateSchedule element throws ClassCastException, and a
      // null date throws NullPointerException.
      return this.compareDateTime((ClimateSchedule)lhs, (ClimateSchedule)rhs);
   }
}
