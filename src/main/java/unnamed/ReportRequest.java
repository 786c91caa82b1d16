// Stand-in for the ad SDK's (Fyber) report request, bundled under an obfuscated name: what a reporter sends.
package unnamed;

public final class ReportRequest {
    /** Whether the report is of an install. */
    public boolean installReport;
}
