// Base of the listeners of a long task.
public abstract class TaskListener {
}
