package pl.brarodex.android.fastcall.data;

/**
 * A contact, as the contacts accessors return it.
 */
public class ContactWrapper {
}
