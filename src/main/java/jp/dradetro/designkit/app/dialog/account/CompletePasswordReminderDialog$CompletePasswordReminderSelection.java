/*
 * A single-constant enum whose only value, OK, is a dialog selection that can be posted as an
 * event.
 */
package jp.dradetro.designkit.app.dialog.account;

public enum CompletePasswordReminderDialog$CompletePasswordReminderSelection {
  OK
}
