package app.model;

import app.ads.AdProvider;

import s0.t1_2;

public final class StatusVerifier implements t1_2 {
   public static final t1_2 INSTANCE = new StatusVerifier();

   @Override
   public final boolean a(int value) {
      return AdProvider.fromNumber(value) != 0;
   }
}
