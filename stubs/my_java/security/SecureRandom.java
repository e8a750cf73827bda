package my_java.security;

/**
 * Stand-in for the crypto port's SecureRandom: BlockCipherPadding only names the type, and
 * nothing in the game creates one.
 */
public class SecureRandom
{
}
