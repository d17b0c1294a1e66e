/*
 * Mutable holder of five int values for a ChargeControl; each starts at 0 and is read or replaced
 * through plain getters and setters with no range checks.
 */
package com.melneren.econnect.act.chargecontrol;

class ChargeControlValues {
   final ChargeControl control;
   private int primaryValue;
   private int secondaryValue;
   private int tertiaryValue;
   private int quaternaryValue;
   private int quinaryValue;

   /**
    * All five values start at 0; these explicit assignments give the same result as Java's default
    * for int fields.
    */
   public ChargeControlValues(ChargeControl control) {
      this.control = control;
      this.primaryValue = 0;
      this.secondaryValue = 0;
      this.tertiaryValue = 0;
      this.quaternaryValue = 0;
      this.quinaryValue = 0;
   }

   public int getPrimaryValue() {
      return this.primaryValue;
   }

   /**
    * Any int is accepted, including negatives, and the getter returns exactly the last value set;
    * the other four setters behave the same way.
    */
   public void setPrimaryValue(int value) {
      this.primaryValue = value;
   }

   public int getSecondaryValue() {
      return this.secondaryValue;
   }

   public void setSecondaryValue(int value) {
      this.secondaryValue = value;
   }

   public int getTertiaryValue() {
      return this.tertiaryValue;
   }

   public void setTertiaryValue(int value) {
      this.tertiaryValue = value;
   }

   public int getQuaternaryValue() {
      return this.quaternaryValue;
   }

   public void setQuaternaryValue(int value) {
      this.quaternaryValue = value;
   }

   public int getQuinaryValue() {
      return this.quinaryValue;
   }

   public void setQuinaryValue(int value) {
      this.quinaryValue = value;
   }
}
