package app.model;

import s0.g3_2;
import s0.h3_2;
import s0.p1_2;
import s0.x1_2;
import s0.x2_2;

public final class Metadata extends p1_2 implements x2_2 {
   private static final Metadata DEFAULT_INSTANCE = new Metadata();
   private int bitField0_;
   private String name_;
   private x1_2 items_;

   static {
      p1_2.p(Metadata.class, DEFAULT_INSTANCE);
   }

   public Metadata() {
      this.name_ = "";
      this.items_ = g3_2.d;
   }

   public static Metadata getDefaultInstance() {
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
                  arg0 = new Badge(1);
               }
            } else {
               arg0 = new Metadata();
            }
         } else {
            Object[] objects = new Object[]{"", "", "", Tag.class};
            arg0 = new h3_2(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         arg0 = (byte)1;
      }

      return arg0;
   }
}
