/*
 * A serializable bean of profile fields that are all strings, each with a plain getter and setter
 * and no other logic. Every field starts as the empty string and is replaced only through its
 * setter. No value is parsed, checked or derived from another, so dates, ids and flags are kept
 * exactly as text.
 */
package com.meldemex.mypa.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
 * adding, removing or renaming a field makes copies serialized before the change fail to read
 * back.
 */
@SuppressWarnings("serial")
public class technicianItem implements Serializable {
	
	/**
	 * The empty-string default means a getter never returns null on a fresh object; it can return
	 * null only after a setter was passed null, since no setter checks its argument.
	 */
	private String mActive = "";
	private String mArea = "";
	private String mCity = "";
	/**
	 * The city and state ids are stored as text next to their names, and no code here keeps a name
	 * and its id consistent.
	 */
	private String mCityId = "";
	private String mCode = "";
	/**
	 * The confirm field is independent of mPassword; nothing here compares the two.
	 */
	private String mConfirmPassword = "";
	private String mContact1 = "";
	private String mContact2 = "";
	private String mCountry = "";
	private String mCurrentAddress = "";
	/**
	 * Kept as whatever text the setter received; no date format is enforced.
	 */
	private String mDOB = "";
	private String mDepartment = "";
	private String mDesignation = "";
	private String mEmail1 = "";
	private String mEmail2 = "";
	private String mEmergencyContact = "";
	private String mFatherMobile = "";
	private String mFatherName = "";
	private String mFullName = "";
	private String mGrade = "";
	private String mHR = "";
	private String mIMEI = "";
	/**
	 * mId is a string like every other field, so ids such as "7" and "07" stay distinct values.
	 */
	private String mId = "";
	private String mMainAddress = "";
	/**
	 * No field is transient, so every field, this one included, is written when the object is
	 * serialized.
	 */
	private String mPassword = "";
	private String mPhoto = "";
	private String mRecordTime = "";
	private String mRegMobile = "";
	private String mReportingManager = "";
	private String mSex = "";
	private String mShiftTime = "";
	private String mState = "";
	private String mStateId = "";
	/**
	 * mStatus and mActive are separate fields with no link between them in this class.
	 */
	private String mStatus = "";
	private String mTypeId = "";
	private String mUserName = "";
	private String mUserType = "";
	
	public String getActive() {return mActive;}
	/**
	 * Each setter stores the given reference as is, with no trimming or null check; a caller that
	 * needs trimmed text must trim before calling.
	 */
	public void setActive(String mActiveStatus) {mActive = mActiveStatus;}
	
	public String getArea() {return mArea;}
	public void setArea(String mAreaStr) {mArea = mAreaStr;}
	
	public String getCity() {return mCity;}
	public void setCity(String mCityStr) {mCity = mCityStr;}
	
	public String getCityId() {return mCityId;}
	public void setCityId(String mCityIdStr) {mCityId = mCityIdStr;}
	
	public String getCode() {return mCode;}
	public void setCode(String mCodeStr) {mCode = mCodeStr;}
	
	public String getConfirmPassword() {return mConfirmPassword;}
	public void setConfirmPassword(String mConfirmPasswordStr) {mConfirmPassword = mConfirmPasswordStr;}
	
	public String getContact1() {return mContact1;}
	public void setContact1(String mContact1Str) {mContact1 = mContact1Str;}
	
	public String getContact2() {return mContact2;}
	public void setContact2(String mContact2Str) {mContact2 = mContact2Str;}
	
	public String getCountry() {return mCountry;}
	public void setCountry(String mCountryStr) {mCountry = mCountryStr;}
	
	public String getCurrentAddress() {return mCurrentAddress;}
	public void setCurrentAddress(String mCurrentAddressStr) {mCurrentAddress = mCurrentAddressStr;}
	
	public String getDOB() {return mDOB;}
	public void setDOB(String mDOBStr) {mDOB = mDOBStr;}
	
	public String getDepartment() {return mDepartment;}
	public void setDepartment(String mDepartmentStr) {mDepartment = mDepartmentStr;}
	
	public String getDesignation() {return mDesignation;}
	public void setDesignation(String mDesignationStr) {mDesignation = mDesignationStr;}
	
	public String getEmail1() {return mEmail1;}
	public void setEmail1(String mEmail1Str) {mEmail1 = mEmail1Str;}
	
	public String getEmail2() {return mEmail2;}
	public void setEmail2(String mEmail2Str) {mEmail2 = mEmail2Str;}
	
	public String getEmergencyContact() {return mEmergencyContact;}
	public void setEmergencyContact(String mEmergencyContactStr) {mEmergencyContact = mEmergencyContactStr;}
	
	public String getFatherMobile() {return mFatherMobile;}
	public void setFatherMobile(String mFatherMobileStr) {mFatherMobile = mFatherMobileStr;}
	
	public String getFatherName() {return mFatherName;}
	public void setFatherName(String mFatherNameStr) {mFatherName = mFatherNameStr;}
	
	public String getFullName() {return mFullName;}
	public void setFullName(String mFullNameStr) {mFullName = mFullNameStr;}
	
	public String getGrade() {return mGrade;}
	public void setGrade(String mGradeStr) {mGrade = mGradeStr;}
	
	public String getHR() {return mHR;}
	public void setHR(String mHRStr) {mHR = mHRStr;}
	
	public String getIMEI() {return mIMEI;}
	public void setIMEI(String mIMEIStr) {mIMEI = mIMEIStr;}
	
	public String getId() {return mId;}
	public void setId(String mIdStr) {mId = mIdStr;}
	
	public String getMainAddress() {return mMainAddress;}
	public void setMainAddress(String mMainAddressStr) {mMainAddress = mMainAddressStr;}
	
	public String getPassword() {return mPassword;}
	public void setPassword(String mPasswordStr) {mPassword = mPasswordStr;}
	
	public String getPhoto() {return mPhoto;}
	public void setPhoto(String mPhotoStr) {mPhoto = mPhotoStr;}
	
	public String getRecordTime() {return mRecordTime;}
	public void setRecordTime(String mRecordTimeStr) {mRecordTime = mRecordTimeStr;}
	
	public String getRegMobile() {return mRegMobile;}
	public void setRegMobile(String mRegMobileStr) {mRegMobile = mRegMobileStr;}
	
	public String getReportingManager() {return mReportingManager;}
	public void setReportingManager(String mReportingManagerStr) {mReportingManager = mReportingManagerStr;}
	
	public String getSex() {return mSex;}
	public void setSex(String mSexStr) {mSex = mSexStr;}
	
	public String getShiftTime() {return mShiftTime;}
	public void setShiftTime(String mShiftTimeStr) {mShiftTime = mShiftTimeStr;}
	
	public String getState() {return mState;}
	public void setState(String mStateStr) {mState = mStateStr;}
	
	public String getStateId() {return mStateId;}
	public void setStateId(String mStateIdStr) {mStateId = mStateIdStr;}
	
	public String getStatus() {return mStatus;}
	public void setStatus(String mStatusStr) {mStatus = mStatusStr;}
	
	public String getTypeId() {return mTypeId;}
	public void setTypeId(String mTypeIdStr) {mTypeId = mTypeIdStr;}
	
	public String getUserName() {return mUserName;}
	public void setUserName(String mUserNameStr) {mUserName = mUserNameStr;}
	
	public String getUserType() {return mUserType;}
	/**
	 * Set last in the file, but order does not matter: setters touch only their own field and can
	 * be called in any sequence.
	 */
	public void setUserType(String mUserTypeStr) {mUserType = mUserTypeStr;}
}
