/*
 * Declares an empty class with no fields or methods.
 */
package app.easy.calculator;

class EmptyHolder {}
