/*
 * Empty serializable base type that the bean classes in this package extend.
 */
package de.zenbeno.auto.beans;

import java.io.Serializable;

public abstract class Content implements Serializable {

}
