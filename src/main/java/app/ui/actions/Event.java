/*
 * Immutable value holding one event's id, title, start, end, all-day flag and color. Equality,
 * hashing and text form all use these six fields, so two events with identical values compare
 * equal and hash alike.
 */
package app.ui.actions;

import kotlin.jvm.internal.Intrinsics;

public final class Event {
   public final int color;
   public final long id;
   public final String title;
   public final long begin;
   public final long end;
   public final boolean allDay;

   public Event(long id, String title, long begin, long end, boolean allDay, int color) {
      this.id = id;
      this.title = title;
      this.begin = begin;
      this.end = end;
      this.allDay = allDay;
      this.color = color;
   }

   /**
    * The title uses a null-tolerant equality check, while the other fields are compared directly;
    * the first field that differs ends the check with false.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Event)) {
         return false;
      } else {
         Event event = (Event)other;
         if (this.id != event.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, event.title)) {
            return false;
         } else if (this.begin != event.begin) {
            return false;
         } else if (this.end != event.end) {
            return false;
         } else if (this.allDay != event.allDay) {
            return false;
         } else {
            return this.color == event.color;
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the fields in constructor order with the usual multiply-by-31 step; int overflow
      // simply wraps around.
      return ((((Long.hashCode(this.id) * 31 + this.title.hashCode()) * 31 + Long.hashCode(this.begin)) * 31 + Long.hashCode(this.end)) * 31 + Boolean.hashCode(this.allDay)) * 31
         + Integer.hashCode(this.color);
   }

   @Override
   public String toString() {
      // Example output: Event(id=7, title=Lunch, begin=1000, end=2000, allDay=false,
      // color=-16776961).
      return "Event(id="
         + this.id
         + ", title="
         + this.title
         + ", begin="
         + this.begin
         + ", end="
         + this.end
         + ", allDay="
         + this.allDay
         + ", color="
         + this.color
         + ")";
   }
}
