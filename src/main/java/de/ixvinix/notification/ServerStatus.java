/*
 * The two lifecycle states a server can report: shut down or started.
 */
package de.ixvinix.notification;

public enum ServerStatus {
	SHUTDOWN,
	STARTED;
}
