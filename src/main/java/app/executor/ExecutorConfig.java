package app.executor;

/**
 * The settings an executor is asked for with; the default factory reads none of them.
 */
public final class ExecutorConfig {
}
