/*
 * Formats a crash report as one "key := value" line per field and passes the joined text to the
 * crash log.
 */
package com.lorsarix.crimecity.communication;

import java.util.Map;

import org.acra.collector.CrashReportData;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class AcraLoggerAdapter implements ReportSender {

	@Override
	public void send(CrashReportData report) throws ReportSenderException 
	{
		StringBuilder b = new StringBuilder();

		for (Map.Entry<ReportField, String> entry : report.entrySet()) {
			// Each line ends with a newline, including the last one.
			b.append(entry.getKey()).append(" := ").append(entry.getValue()).append("\n");
		}
		Logger.logCrash(b.toString());
	}

}
