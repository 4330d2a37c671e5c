package app.proto;

public final class MapSchemaLoader {
    public static final MapFieldSchemas FULL_SCHEMA;
    public static final MapFieldSchemas LITE_SCHEMA;

    static {
        MapFieldSchemas fullSchema = null;
        try {
            fullSchema = (MapFieldSchemas) Class.forName("com.google.protobuf.MapFieldSchemaFull")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (Exception e) {
            // The full runtime is not present; only the lite schema is available.
        }
        FULL_SCHEMA = fullSchema;
        LITE_SCHEMA = new MapFieldSchemas();
    }
}
