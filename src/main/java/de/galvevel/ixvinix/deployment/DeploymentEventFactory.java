/*
 * Builds DeploymentEvent instances for each stage of a deployment: start, end, log, command,
 * condition, version, duration, failure and overall end. Every builder goes through newInstance,
 * which copies the context, stamps the current time, clears the failure flag and copies the
 * element-deleted flag. The builders then set the category-specific message and, for failures, the
 * flag and the stack trace text.
 */
package de.galvevel.ixvinix.deployment;

import de.ixvinix.entity.deployment.context.DeploymentContext;
import de.ixvinix.util.TimeUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.springframework.lang.NonNull;

public class DeploymentEventFactory {

   private DeploymentEventFactory() {
      // Only static utility methods
   }

   /**
    * The time is taken at creation, so an event records when it was built, not when it is later
    * consumed.
    */
   public static DeploymentEvent newInstance(final DeploymentContext deploymentContext, final DeploymentEvent.EventCategory eventCategory) {
      final DeploymentEvent deploymentEvent = new DeploymentEvent(deploymentContext, eventCategory);
      deploymentEvent.setFailed(false);
      deploymentEvent.setEventTime(LocalDateTime.now());
      deploymentEvent.setElementDeletedOnSource(deploymentContext.getElementDeletedOnSource());
      return deploymentEvent;
   }

   /**
    * Produces a message such as "Deployment start of Project Sales [12], DEV -> PROD" from the
    * element name and id and the source and target database names.
    */
   public static DeploymentEvent startProject(final DeploymentContext deploymentContext) {
      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.START);
      final String sourceTransDbName = deploymentContext.getSourceTransDbName();
      final String targetTransDbName = deploymentContext.getTargetTransDbName();
      final String message = String.format("Deployment start of Project %s [%d], %s -> %s",
            deploymentContext.getElementName(),
            deploymentContext.getElementId(),
            sourceTransDbName,
            targetTransDbName);
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }
   /**
    * Uses START like startProject, but its message names the element type instead of the
    * databases.
    */
   public static DeploymentEvent startElement(final DeploymentContext deploymentContext) {
      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.START);
      final String message = createMessage(deploymentContext, "start");
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   public static DeploymentEvent endElement(final DeploymentContext deploymentContext) {
      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.END);
      final String message = createMessage(deploymentContext, "end");
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   @NonNull
   private static String createMessage(final DeploymentContext deploymentContext, final String tag) {
      final String elementType = deploymentContext.getElementType();
      final String elementTypeName = getElementTypeName(elementType);

      final Long elementId = deploymentContext.getElementId();
      final String elementName = deploymentContext.getElementName();
      // The id is unboxed for the comparison. For type "S", name "Orders" and id 7, the result is
      // "Deployment start of Sheet Orders [7]"; with id 0, the bracketed id is dropped.
      return elementId != 0 ?
            String.format("Deployment " + tag + " of %s %s [%s]", elementTypeName, elementName, elementId) :
            String.format("Deployment " + tag + " of %s %s", elementTypeName, elementName);
   }

   /**
    * Maps one-letter type codes to readable names. Any other code, such as "X", is returned
    * unchanged.
    */
   private static String getElementTypeName(final String elementType) {
      final String elementTypeName;
      switch (elementType) {
      case "S":
         elementTypeName = "Sheet";
         break;
      case "R":
         elementTypeName = "Artifact";
         break;
      case "P":
         elementTypeName = "Project";
         break;
      case "C":
         elementTypeName = "Connections";
         break;
      case "F":
         elementTypeName = "Folder";
         break;
      default:
         elementTypeName = elementType;
      }
      return elementTypeName;
   }

   /**
    * The caller decides the failure flag, so the closing event can mark the whole deployment as
    * failed or successful.
    */
   public static DeploymentEvent endDeployment(final String message, final boolean failed, final DeploymentContext deploymentContext) {

      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.END_DEPLOYMENT);
      deploymentEvent.setFailed(failed);
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   /**
    * A null array is treated as empty, which gives an empty stack trace string. Otherwise each
    * frame's toString() becomes one line, with lines joined by "\n".
    */
   public static DeploymentEvent fail(final String message, StackTraceElement[] serverStacktrace, final DeploymentContext deploymentContext) {

      serverStacktrace = (serverStacktrace == null) ? new StackTraceElement[0] : serverStacktrace;
      final String serverStacktraceAsString = Arrays.stream(serverStacktrace)
            .map(StackTraceElement::toString)
            .collect(Collectors.joining("\n"));
      return fail(message, serverStacktraceAsString, deploymentContext);
   }

   public static DeploymentEvent fail(final String message, final String serverStacktraceAsString, final DeploymentContext deploymentContext) {

      // Failures use the STACKTRACE category and always set failed to true, whatever the message.
      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.STACKTRACE);
      deploymentEvent.setMessage(message);
      deploymentEvent.setFailed(true);
      deploymentEvent.setServerStacktrace(serverStacktraceAsString);
      return deploymentEvent;
   }

   public static DeploymentEvent log(final DeploymentContext deploymentContext, final String message) {

      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.LOG);
      deploymentEvent.setFailed(false);
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   public static DeploymentEvent command(final DeploymentContext deploymentContext, final String message) {

      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.COMMAND);
      deploymentEvent.setFailed(false);
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   public static DeploymentEvent condition(final DeploymentContext deploymentContext, final String message) {

      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.CONDITION);
      deploymentEvent.setFailed(false);
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   public static DeploymentEvent version(final DeploymentContext deploymentContext, final String message) {

      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.VERSION);
      deploymentEvent.setFailed(false);
      deploymentEvent.setMessage(message);
      return deploymentEvent;
   }

   /**
    * The Duration is turned into text by TimeUtil and placed after the "Duration: " prefix.
    */
   public static DeploymentEvent duration(final DeploymentContext deploymentContext, final Duration duration) {

      final DeploymentEvent deploymentEvent = newInstance(deploymentContext, DeploymentEvent.EventCategory.DURATION);
      deploymentEvent.setFailed(false);
      deploymentEvent.setMessage("Duration: " + TimeUtil.formatDuration(duration));
      return deploymentEvent;
   }

   /**
    * Has no message of its own: it passes null, so only the stack trace carries details.
    */
   public static DeploymentEvent fail(final DeploymentContext projectDeploymentContext, final String stackTrace) {

      return fail(null, stackTrace, projectDeploymentContext);
   }

}
