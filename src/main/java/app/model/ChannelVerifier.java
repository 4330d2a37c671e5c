package app.model;

import app.ads.BuilderArgument;

import s0.t1_2;

public final class ChannelVerifier implements t1_2 {
   public static final t1_2 INSTANCE = new ChannelVerifier();

   @Override
   public final boolean a(int value) {
      return BuilderArgument.fromNumber(value) != 0;
   }
}
