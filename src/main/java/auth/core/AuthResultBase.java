/*
 * Abstract subclass of AbstractAuthResult that adds no members of its own.
 */
package auth.core;

public abstract class AuthResultBase extends AbstractAuthResult {

}
