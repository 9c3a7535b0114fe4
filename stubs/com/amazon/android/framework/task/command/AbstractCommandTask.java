// Stands in for the Amazon in-app purchasing SDK's command base class (see stubs/com/amazon/android/Kiwi.java).
package com.amazon.android.framework.task.command;

public abstract class AbstractCommandTask {
}
