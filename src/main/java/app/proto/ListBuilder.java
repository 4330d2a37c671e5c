package app.proto;

import app.wire.BaseBuilder;

public final class ListBuilder extends BaseBuilder {
		// Type 1 and 2 select their own default instance, any other type the options one
		public ListBuilder(int type) {
			// Type 1 uses ConfigMessage, type 2 uses SensorConfig.
			super(type != 1 ? (type != 2 ?
			 OptionsMessage.getDefaultInstance() : SensorConfig.getDefaultInstance()) : ConfigMessage.getDefaultInstance());
		}
}
