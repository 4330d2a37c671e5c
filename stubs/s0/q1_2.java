package s0;

/** Stands for the shaded protobuf-lite list holding the shared empty value d that Settings2's v1_2 field starts with. */
public final class q1_2 {
    public static final v1_2 d = new v1_2();
}
