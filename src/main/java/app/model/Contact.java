/*
 * Holds a contact record with text fields and two Address sub-records, and registers its shared
 * default instance with GeneratedMessageBase when the class loads. Callers read fields only
 * through getters. The base class reaches the record through dynamicMethod, which returns the
 * flag, schema info, a fresh instance, a MessageOrigin or the default instance, chosen by an
 * integer code.
 */
package app.model;

import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import app.wire.MessageFactory;

public final class Contact extends GeneratedMessageBase implements MessageFactory {
   /**
    * This is assigned before the static block below runs, so the registered object is already
    * built; both static accessors return this same object.
    */
   private static final Contact DEFAULT_INSTANCE = new Contact();
   private int bitField0_;
   private String title_;
   private Address work_;
   private Address home_;
   private String street_;
   private String city_;
   private String region_;
   private String country_;

   static {
      GeneratedMessageBase.registerDefaultInstance(Contact.class, DEFAULT_INSTANCE);
   }

   /**
    * The text fields start as empty strings, so a fresh instance's getters return text, not null.
    */
   public Contact() {
      this.title_ = "";
      this.street_ = "";
      this.city_ = "";
      this.region_ = "";
      this.country_ = "";
   }

   public static Contact getInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Contact getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Dispatches on method minus one. For example, method 4 gives index 3 and a new Contact, and
    * method 6 gives the default instance. Method 1 always yields byte 1, and method 3 yields a
    * RawMessageInfo over the default instance. Any other code, including 2, returns null.
    */
   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     arg0 = null;
                  } else {
                     arg0 = DEFAULT_INSTANCE;
                  }
               } else {
                  arg0 = new app.wire.MessageOrigin(9);
               }
            } else {
               arg0 = new Contact();
            }
         } else {
            Object[] objects = new Object[]{"", "", "", "", "", "", "", ""};
            arg0 = new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         arg0 = (byte)1;
      }

      return arg0;
   }

   public final String getTitle() {
      return this.title_;
   }

   /**
    * An unset (null) work address reads as Address's default instance, so callers never get null
    * here; getHome follows the same rule.
    */
   public final Address getWork() {
      Address address = this.work_;
      if (address == null) {
         address = Address.getDefaultInstance();
      }

      return address;
   }

   public final Address getHome() {
      Address address = this.home_;
      if (address == null) {
         address = Address.getDefaultInstance();
      }

      return address;
   }

   public final String getStreet() {
      return this.street_;
   }

   public final String getCity() {
      return this.city_;
   }

   public final String getRegion() {
      return this.region_;
   }

   public final String getCountry() {
      return this.country_;
   }
}
