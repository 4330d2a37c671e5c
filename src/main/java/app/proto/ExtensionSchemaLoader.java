/*
 * Holds two shared extension schemas: the lite one is always built, and the full one is loaded by
 * reflection if it is present.
 */
package app.proto;

public final class ExtensionSchemaLoader {
	public static final ExtensionSchema LITE_SCHEMA = new ExtensionSchemaLite();

	public static final ExtensionSchema FULL_SCHEMA;
  static {
  ExtensionSchema extensionSchema = null;
		// Any exception here is swallowed, such as the class being absent, so FULL_SCHEMA stays
		// null and callers must check it.
		try {
				Class<?> cls = Class.forName("com.google.protobuf.ExtensionSchemaFull");
				extensionSchema = (ExtensionSchema) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
		} catch (Exception e) {
		}
		FULL_SCHEMA = extensionSchema;
  }
}
