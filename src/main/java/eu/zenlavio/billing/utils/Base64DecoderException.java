package eu.zenlavio.billing.utils;

/**
 * Exception thrown when Base64 input cannot be decoded.
 *
 */
public class Base64DecoderException extends Exception {
}
