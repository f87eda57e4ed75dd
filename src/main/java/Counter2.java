// Base of the city's turn-driven parts: simulation, zones, treasury, disasters, traffic and countdowns.
public abstract class Counter2 {
}
