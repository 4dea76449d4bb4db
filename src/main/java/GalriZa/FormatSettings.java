package GalriZa;

/**
 * The number and locale settings an aggregate computes under; none is read yet.
 */
public class FormatSettings {
}
