package cn.calsaza.function.command.base;

/**
 * Base of the objects that carry out a command's work.
 */
public abstract class Receiver {
}
