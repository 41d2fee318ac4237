/*
 * Declares an empty class with no fields or methods.
 */
package com.evrafen.damigamemarket.entity;

public class ChildElement {

}
