package app.proto;

/** Stands for an ML Kit log record (ML Kit is not served): the two values RequestEncoder writes. */
public final class RequestModel {
    public Object options;
    public Object errorCode;
}
