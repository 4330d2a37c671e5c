package app.model;

import app.ads.CalendarConverter;

import s0.t1_2;

public final class LabelVerifier implements t1_2 {
   public static final t1_2 INSTANCE = new LabelVerifier();

   @Override
   public final boolean a(int value) {
      return CalendarConverter.fromNumber(value) != 0;
   }
}
