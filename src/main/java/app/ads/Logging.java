package app.ads;

/**
 * The transport layer's log helper. Statement's no-argument form holds an instance.
 */
public class Logging {
}
