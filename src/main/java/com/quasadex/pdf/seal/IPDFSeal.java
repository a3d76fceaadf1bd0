/*
 * Read-only view of a seal: serial number, Base64 data, picture bytes, validity dates and
 * descriptive strings. Only getBindingCert is declared to throw PDFException.
 */
package com.quasadex.pdf.seal;

import java.util.Date;

/**
 * description: 可用于盖章的印章
 */
public interface IPDFSeal {
	String getSerialNumber();

	IPDFCert getBindingCert() throws PDFException;

	String getSealBase64();

	int getFormatType();

	Date getValidDataBegin();

	Date getValidDataEnd();

	byte[] getPictureData();

	String getName();

	String getHolder();

	String getUser();

	String getIssuerName();

	String getIssueDate();

	String getValidDateSimply();

	String getType();

	String getEdition();
}
