package sb.client;

/**
 * An event type with no fields or methods.
 */
public class SbDataModelEvent {
}
