/*
 * Holds one deployment log event, which Jackson serializes. Ids, element type and name are copied
 * from a DeploymentContext when the event is built. Category, failure flag, message, time and
 * stack trace are set afterwards, mostly by DeploymentEventFactory. The time can also be read as a
 * formatted string.
 */
package de.galvevel.ixvinix.deployment;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.ixvinix.entity.deployment.context.DeploymentContext;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Fields that are null, such as an unset message or stack trace, are left out of the JSON output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeploymentEvent {

   /**
    * Produces text such as "05.03.2024 14:07:09.123", with a day-first date and milliseconds.
    */
   private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss.SSS");

   private Long projectId;
   private Long deploymentInstanceId;
   private Long elementId;
   private String elementType;
   private String elementName;
   private boolean elementDeletedOnSource;
   private EventCategory eventCategory;
   private boolean failed;
   private String message;
   private LocalDateTime eventTime;
   private String serverStacktrace;

   public boolean getElementDeletedOnSource() {
      return elementDeletedOnSource;
   }

   public void setElementDeletedOnSource(final boolean elementDeletedOnSource) {
      this.elementDeletedOnSource = elementDeletedOnSource;
   }

   /**
    * Each category carries a readable label, returned by value(), alongside its constant name.
    */
   public enum EventCategory {
      EVENT_TIME("Event time"),
      ELEMENT_LINK("Element name"),
      COMMAND("Command"),
      VERSION("Version"),
      CONDITION("Condition"),
      START("Start"),
      END("End"),
      DURATION("Duration"),
      LOG("Log"),
      STACKTRACE("Stacktrace"),
      END_DEPLOYMENT("End Deployment"),
      UNKNOWN("Unknown");

      private final String value;

      EventCategory(final String value) {
         this.value = value;
      }

      public String value() {
         return value;
      }
   }

   public DeploymentEvent() {
      // Nothing to do here, the Json-Serializer needs this
   }

   /**
    * Takes only identity data from the context. Failed stays false and eventTime stays null until
    * a setter or the factory fills them.
    */
   public DeploymentEvent(final DeploymentContext deploymentContext, final EventCategory eventCategory) {
      deploymentInstanceId = deploymentContext.getDeploymentInstanceId();
      projectId = deploymentContext.getProjectId();
      elementId = deploymentContext.getElementId();
      elementType = deploymentContext.getElementType();
      elementName = deploymentContext.getElementName();
      this.eventCategory = eventCategory;
   }

   public Long getDeploymentInstanceId() {
      return deploymentInstanceId;
   }

   public Long getElementId() {
      return elementId;
   }

   public String getElementType() {
      return elementType;
   }

   public String getElementName() {
      return elementName;
   }

   public EventCategory getEventCategory() {
      return eventCategory;
   }

   public boolean isFailed() {
      return failed;
   }

   public void setFailed(final boolean failed) {
      this.failed = failed;
   }

   public String getMessage() {
      return message;
   }

   public void setMessage(final String message) {
      this.message = message;
   }

   public LocalDateTime getEventTime() {
      return eventTime;
   }

   /**
    * Returns null when no event time has been set, instead of failing on format.
    */
   public String getEventTimeString() {
      return eventTime != null ? eventTime.format(FORMATTER) : null;
   }

   public void setEventTime(final LocalDateTime eventTime) {
      this.eventTime = eventTime;
   }

   public String getServerStacktrace() {
      return serverStacktrace;
   }

   public void setServerStacktrace(final String serverStacktrace) {
      this.serverStacktrace = serverStacktrace;
   }

   public Long getProjectId() {
      return projectId;
   }
}
