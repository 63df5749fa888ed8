/*
 * Turns deployment progress calls into DeploymentEvents built by DeploymentEventFactory and passes
 * each one to a single consumer, together with a shared DeploymentContext. A nanosecond timer is
 * set at construction and reset by startElement. failEvent, exceptionEvent and endElement first
 * emit a duration event measured from that timer. logEvent with a tree element writes the
 * element's id, name and type into the context, and later events carry those values too.
 */
package de.galvevel.ixvinix.deployment.event;

import de.ixvinix.entity.deployment.context.DeploymentContext;
import de.ixvinix.entity.tree.TreeElement;
import de.galvevel.ixvinix.deployment.DeploymentEvent;
import de.galvevel.ixvinix.deployment.DeploymentEventFactory;

import java.time.Duration;
import java.util.function.Consumer;

import org.springframework.lang.NonNull;

public class DeploymentEventConsumer
{
	private final DeploymentContext deploymentContext;
	private final Consumer<DeploymentEvent> notificationConsumer;
	/**
	 * Set at construction and by startElement; logDuration measures from here.
	 */
	private long timerStart;

	public DeploymentEventConsumer(DeploymentContext deploymentContext, Consumer<DeploymentEvent> notificationConsumer)
	{
		this.deploymentContext = deploymentContext;
		this.notificationConsumer = notificationConsumer;
		timerStart = System.nanoTime();
	}

	public DeploymentEventConsumer(DeploymentContext deploymentContext)
	{
		// Uses a consumer that ignores every event.
		this(deploymentContext, notificationEvent -> {});
	}

	public void conditionEvent(String message)
	{
		notificationConsumer.accept(DeploymentEventFactory.condition(deploymentContext, message));
	}

	public void versionEvent(String message)
	{
		notificationConsumer.accept(DeploymentEventFactory.version(deploymentContext, message));
	}

	public void logEvent(TreeElement treeElement, String message)
	{
		// These writes persist in the shared context, so later events without a tree element still
		// report this element.
		deploymentContext.setElementId(treeElement.getId());
		deploymentContext.setElementName(treeElement.getName());
		deploymentContext.setElementType(treeElement.getElementType());

		notificationConsumer.accept(DeploymentEventFactory.log(deploymentContext, message));
	}

	public void logEvent(String message)
	{
		notificationConsumer.accept(DeploymentEventFactory.log(deploymentContext, message));
	}

	public void logEndDeployment(String message, boolean failed)
	{
		notificationConsumer.accept(DeploymentEventFactory.endDeployment(message, failed, deploymentContext));
	}

	public void failEvent(String message)
	{
		logDuration();
		notificationConsumer.accept(DeploymentEventFactory.fail(message, "", deploymentContext));
	}

	public void exceptionEvent(@NonNull Throwable exception)
	{
		logDuration();
		// Unwraps one level of cause only, so the message and stack trace come from the direct
		// cause when there is one.
		if (exception.getCause() != null)
		{
			exception = exception.getCause();
		}

		// Emits a fail event followed by an end-of-deployment event marked failed, both after the
		// duration event.
		notificationConsumer.accept(DeploymentEventFactory.fail(exception.getMessage(), exception.getStackTrace(), deploymentContext));
		notificationConsumer.accept(DeploymentEventFactory.endDeployment(exception.getMessage(), true, deploymentContext));
	}

	public void commandEvent(String message)
	{
		notificationConsumer.accept(DeploymentEventFactory.command(deploymentContext, message));
	}

	public void startElement()
	{
		// The timer is reset before the start event, so the next duration covers this element
		// only.
		timerStart = System.nanoTime();
		DeploymentEvent start = DeploymentEventFactory.startElement(deploymentContext);
		notificationConsumer.accept(start);
	}

	public void endElement()
	{
		logDuration();
		notificationConsumer.accept(DeploymentEventFactory.endElement(deploymentContext));
	}

	private void logDuration()
	{
		notificationConsumer.accept(DeploymentEventFactory.duration(deploymentContext, Duration.ofNanos(System.nanoTime() - timerStart)));
	}

}
