package app.model;

import s0.h3_2;
import s0.p1_2;
import s0.x2_2;

public final class Contact extends p1_2 implements x2_2 {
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
      p1_2.p(Contact.class, DEFAULT_INSTANCE);
   }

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

   @Override
   public final Object r(int method, Object arg0, Object arg1) {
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
                  arg0 = new s0.a_2(9);
               }
            } else {
               arg0 = new Contact();
            }
         } else {
            Object[] objects = new Object[]{"", "", "", "", "", "", "", ""};
            arg0 = new h3_2(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         arg0 = (byte)1;
      }

      return arg0;
   }

   public final String getTitle() {
      return this.title_;
   }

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
