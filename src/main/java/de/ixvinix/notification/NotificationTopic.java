/*
 * Maps each kind of notification to the topic destination string it is published under, which
 * getTopicName returns.
 */
package de.ixvinix.notification;

public enum NotificationTopic {
	DEPLOYMENT_STATUS("/topic/deployment-status"),
	DEPLOYMENT_LOG_CLIENT("/topic/client/deployment-log"),
	DEPLOYMENT_LOG_PROJECT_SERVER("/topic/project_server/deployment-log"),
	SERVER_STATUS("/topic/server-status");

    private final String topicName;

    NotificationTopic(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicName() {
        return topicName;
    }
}
