package jp.dradetro.designkit.app.dialog.order;

/**
 * Choices for typing an addressee by hand or picking one from the address book.
 */
public enum InputOrSelectAddresseeDialog$InputOrSelectAddresseeSelection {
    INPUT_ADDRESSEE,
    SELECT_FROM_ADDRESSBOOK
}
