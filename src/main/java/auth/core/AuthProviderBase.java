/*
 * Abstract base that implements internal.AuthProvider and adds no members.
 */
package auth.core;

public abstract class AuthProviderBase implements internal.AuthProvider {

}
