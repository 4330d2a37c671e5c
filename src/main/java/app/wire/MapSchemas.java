package app.wire;

public final class MapSchemas
{
    public static final MapSchema FULL_SCHEMA;
    public static final MapSchema DEFAULT_SCHEMA;

    static {
        MapSchema fullSchema = null;
        try {
            fullSchema = (MapSchema)Class.forName("com.google.protobuf.MapFieldSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
            // the full schema is optional; stays null when it can't be loaded
        }

        FULL_SCHEMA = fullSchema;
        DEFAULT_SCHEMA = new MapSchema();
    }
}
