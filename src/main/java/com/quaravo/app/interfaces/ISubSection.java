/*
 * Sub-section callback: a SubSection on success, and an error string on failure.
 */
package com.quaravo.app.interfaces;

import com.quaravo.app.models.SubSection;

public interface ISubSection {

	void onCompleteSubSectionOK(SubSection subSection);

	void onCompleteSubSectionWithError(String generalError);

}
