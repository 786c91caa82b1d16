// Stand-in for the ad SDK's (Fyber) request error codes, bundled under an obfuscated name: why a request to the ad
// server got no answer.
package unnamed;

public enum RequestErrorCode {
    CONNECTION_ERROR
}
