/*
 * Converts a model column type (MIRType) into a JDBC type code from java.sql.Types and a set of
 * SAS attributes. Those attributes are a character, numeric or empty SAS type, a stored column
 * length, a SAS length, a format, an informat and a scale. The mapping constructor works in a
 * fixed order: it picks a type name, classifies it with setType, sizes the column from the JDBC
 * type and declared length and scale, then chooses a format and an informat. Each later step reads
 * fields that an earlier step set.
 */
package com.ralnoro.CWMImport;

import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRType;

public class OMRType {

	// Default to VARCHAR type.
	private int columnType = java.sql.Types.VARCHAR;
	
	// Default to no specified column length.
	private int columnLength = 0;
	/**
	 * SAS length. The constructor sets 8 for every numeric type it sizes, the declared length (or
	 * 255) for character types, and leaves 0 for types whose SAS type is empty.
	 */
	private int sasColumnLength;
	/**
	 * Once setType has run this holds "C" for character, "N" for numeric or "" for types with no
	 * SAS mapping. It stays null only when the no-argument constructor is used.
	 */
	private String sasColumnType;
	/**
	 * Starts empty rather than null, because the numeric default below tests its length before
	 * assigning BEST15.
	 */
	private String sasFormat = "";
	private String sasInformat = "";
	/**
	 * The constructor never assigns this, so it stays 0 unless setSasPrecision is called.
	 */
	private double sasPrecision;
	private double sasScale;


	/**
	 * Leaves every default in place: VARCHAR, length 0, SAS length 0, null SAS type and empty
	 * format and informat.
	 */
	public OMRType() {
		
	}
	
	/**
	 * getDataType must return a non-null string, or equalsIgnoreCase throws NullPointerException;
	 * the same holds for getNativeDataType when the fallback is taken.
	 */
	public OMRType(MIRType mirVariableType) {
		// TODO - More work may be needed, when datatype is a collection or user-defined.
		String dataType = mirVariableType.getDataType();
		
		// Only this test ignores case. setType compares case-sensitively, so a lowercase name such
		// as "varchar" falls through to OTHER with an empty SAS type.
		if (dataType.equalsIgnoreCase("undefined")) {  
			dataType = mirVariableType.getNativeDataType();
		}
		
		setType(dataType);
		
		if (columnType == java.sql.Types.DECIMAL ||
				columnType == java.sql.Types.NUMERIC) {   // DECIMAL, NUMERIC
			// The first threshold the declared length exceeds picks the stored length. For
			// example, length 10 fails >13 and >11 and passes >8, giving 6. Length 1, 0 or
			// negative reaches the last else and gets 8.
			if (mirVariableType.getLength() > 13) {
				this.setColumnLength(8);  // Use Double
				this.setSasColumnLength(8);
			} else {
				if (mirVariableType.getLength() > 11) {
					this.setColumnLength(7);  // Use Double
					this.setSasColumnLength(8);
				} else {
					if (mirVariableType.getLength() > 8) {
						this.setColumnLength(6);  // Use Real
						this.setSasColumnLength(8);
					} else {
						if (mirVariableType.getLength() > 6) {
							this.setColumnLength(5);  // Use Real
							this.setSasColumnLength(8);
						} else {
							if (mirVariableType.getLength() > 3) {			
								this.setColumnLength(4);  // Use Real
								this.setSasColumnLength(8);
							} else {
								
								if (mirVariableType.getLength() > 1) {
									this.setColumnLength(3);  // Use TinyInt
									this.setSasColumnLength(8);
								}  else  {
									this.setColumnLength(8);  // Use Double
									this.setSasColumnLength(8);
								}
								
							}
						}		
					}			
				}	
			}
			
			// A positive scale overrides the cascade above. DECIMAL(10,2) first gets 6, then 8,
			// and its format becomes "10.2". Because the format is now non-empty, the BEST15.
			// default further down leaves it alone.
			if (mirVariableType.getScale() > 0) {
				
				this.setColumnLength(8);  // Use Double 
				this.setSasColumnLength(8);
				this.setSasFormat(mirVariableType.getLength() + "." + mirVariableType.getScale()); 
				
			}
			
			
				
		} else {
			
			// These four types get fixed stored lengths whatever length is declared: TINYINT 3,
			// INTEGER 6, SMALLINT 4, DATE 5.
			if (columnType == java.sql.Types.TINYINT) {   // TINYINT
				this.setColumnLength(3);
				this.setSasColumnLength(8);
			}  else  {
				if (columnType == java.sql.Types.INTEGER) {   // INTEGER
					this.setColumnLength(6);
					this.setSasColumnLength(8);
				}  else  {
					if (columnType == java.sql.Types.SMALLINT) {   // SMALLINT
						this.setColumnLength(4);
						this.setSasColumnLength(8);
					}  else  {
						if (columnType == java.sql.Types.DATE) {   // DATE
							this.setColumnLength(5);
							this.setSasColumnLength(8);
						} else {
							// Types that reach here with a SAS type of "" keep the default column
							// length 0 and an unset SAS length.
							if (sasColumnType != null) {
								if (sasColumnType.equals("N")) {
									// Other numerics take the full length, whatever length is declared.
									this.setColumnLength(8);
									this.setSasColumnLength(8);
								} else if (sasColumnType.equals("C")) {
									// Character type.
									int length = mirVariableType.getLength();
									// A zero or negative declared length counts as unspecified. A
									// VARCHAR with length 0 ends up with 255 for both lengths.
									if (length < 1) {
										length = 255;
									}
									this.setColumnLength(length);
									this.setSasColumnLength(length);
								}
							}
						}
					}
				}
			}
		}
		
		// Copied for every type, including character types, not only for DECIMAL and NUMERIC.
		this.setSasScale(mirVariableType.getScale());
		// Format is read only when SASFormat is absent. A SASFormat property that is present but
		// empty stops the fallback and sends control to the type defaults.
		MIRPropertyValue pv = mirVariableType.getPropertyValue("SASFormat");
		if (pv == null) {
			pv = mirVariableType.getPropertyValue("Format");
		}
		
		// A format property replaces the width.scale format set earlier in the constructor; the
		// type defaults below do not.
		if (pv != null && pv.getValue().length() > 0) {
			this.setSasFormat(pv.getValue());
		} else {
			// Default some types.
			if (this.getColumnType() == java.sql.Types.FLOAT) {
				// These checks run before the generic numeric branch, so FLOAT, DATE, TIME and
				// TIMESTAMP get their own formats even though their SAS type is "N".
				this.setSasFormat("COMMA22.2");
			} else if (this.getColumnType() == java.sql.Types.DATE){
				this.setSasFormat("NLDATE21.");
			} else if (this.getColumnType() == java.sql.Types.TIME){
				this.setSasFormat("NLTIME20.");
			} else if (this.getColumnType() == java.sql.Types.TIMESTAMP){
				this.setSasFormat("NLDATM30.");
			} else if (sasColumnType != null && sasColumnType.equals("N") && sasFormat.length() == 0) {
				// Numeric.
				this.setSasFormat("BEST15.");
			}

		}
		
		// Uses the same lookup order as the format. There is no default here, so the informat
		// stays "" when neither property has a value.
		pv = mirVariableType.getPropertyValue("SASInformat");
		if (pv == null) {
			pv = mirVariableType.getPropertyValue("Informat");
		}
		if (pv != null && pv.getValue().length() > 0) {
			this.setSasInformat(pv.getValue());
		}
		
		
	}

	/**
	 * Each branch tests an exact SQL_ name and, for most types, a case-sensitive prefix; the first
	 * match wins, so the order of tests matters. Every path sets both the JDBC type and the SAS
	 * type.
	 */
	private void setType(String dataType) {
		
		// The prefix test also catches any longer name that begins with CHAR.
		if (dataType.equals("SQL_CHAR") ||dataType.startsWith("CHAR")) {
			this.setColumnType(java.sql.Types.CHAR);
			this.setSasColumnType("C");
		} else {
			// Uses contains rather than startsWith, so any name with VARCHAR anywhere in it maps
			// to VARCHAR here, except LONGVARCHAR, which has its own branch below.
			if (dataType.equals("SQL_VARCHAR") ||dataType.contains("VARCHAR") && !dataType.contains("LONGVARCHAR")) {
				this.setColumnType(java.sql.Types.VARCHAR);
				this.setSasColumnType("C");
			}else {
				if (dataType.equals("SQL_INTEGER") ||dataType.startsWith("INTEGER")) {
					this.setColumnType(java.sql.Types.INTEGER);
					this.setSasColumnType("N");
				}else {
					// startsWith also catches longer names that begin with DATE, except DATETIME
					// names, which map to TIMESTAMP below.
					if (dataType.equals("SQL_DATE") ||dataType.startsWith("DATE") && !dataType.startsWith("DATETIME")) {
						this.setColumnType(java.sql.Types.DATE);
						this.setSasColumnType("N");
					} else {
						if (dataType.equals("SQL_DECIMAL") ||dataType.startsWith("DECIMAL")) {
							this.setColumnType(java.sql.Types.DECIMAL);
							this.setSasColumnType("N");
						} else {
							if (dataType.equals("SQL_DOUBLE") ||dataType.startsWith("DOUBLE")) {
								this.setColumnType(java.sql.Types.DOUBLE);
								this.setSasColumnType("N");
							} else {
								if (dataType.equals("SQL_FLOAT") ||dataType.startsWith("FLOAT")) {
									this.setColumnType(java.sql.Types.FLOAT);
									this.setSasColumnType("N");
								} else {
									if (dataType.equals("SQL_NUMERIC") ||dataType.startsWith("NUMERIC")) {
										this.setColumnType(java.sql.Types.NUMERIC);
										this.setSasColumnType("N");
									} else {
										// DATETIME names, which were excluded from DATE above,
										// land here. This test must stay ahead of TIME, because
										// "TIMESTAMP" also starts with "TIME".
										if (dataType.equals("SQL_TIMESTAMP") ||dataType.startsWith("TIMESTAMP") ||dataType.startsWith("DATETIME")) {
											this.setColumnType(java.sql.Types.TIMESTAMP);
											this.setSasColumnType("N");
										} else {
											if (dataType.equals("SQL_TIME") ||dataType.startsWith("TIME")) {
												this.setColumnType(java.sql.Types.TIME);
												this.setSasColumnType("N");										
											} else {
												if (dataType.equals("SQL_ARRAY") ||dataType.startsWith("ARRAY")) {
													this.setColumnType(java.sql.Types.ARRAY);
													this.setSasColumnType("");
												} else {
													if (dataType.equals("SQL_BIGINT") ||dataType.startsWith("BIGINT")) {
														this.setColumnType(java.sql.Types.BIGINT);
														this.setSasColumnType("N");
													} else {
														if (dataType.equals("SQL_BINARY") ||dataType.startsWith("BINARY")) {
															this.setColumnType(java.sql.Types.BINARY);
															this.setSasColumnType("");
														} else {
															if (dataType.equals("SQL_BIT") ||dataType.startsWith("BIT")) {
																this.setColumnType(java.sql.Types.BIT);
																this.setSasColumnType("N");
															} else {
																if (dataType.equals("SQL_BLOB") ||dataType.startsWith("BLOB")) {
																	this.setColumnType(java.sql.Types.BLOB);
																	this.setSasColumnType("");
																} else {
																	if (dataType.equals("SQL_CLOB") ||dataType.startsWith("CLOB")) {
																		this.setColumnType(java.sql.Types.CLOB);
																		this.setSasColumnType("");
																	} else {
																		if (dataType.equals("SQL_DISTINCT") ||dataType.startsWith("DISTINCT")) {
																			this.setColumnType(java.sql.Types.DISTINCT);
																			this.setSasColumnType("");
																		} else {
																			// JAVA_OBJECT, like STRUCT further down, matches
																			// only its exact SQL_ name, with no prefix test.
																			if (dataType.equals("SQL_JAVA_OBJECT")) {
																				this.setColumnType(java.sql.Types.JAVA_OBJECT);
																				this.setSasColumnType("");
																			} else {
																				if (dataType.equals("SQL_LONGVARBINARY") ||dataType.startsWith("LONGVARBINARY")) {
																					this.setColumnType(java.sql.Types.LONGVARBINARY);
																					this.setSasColumnType("");
																				} else {
																					// LONGVARCHAR reaches this branch only because the
																					// VARCHAR test excludes names containing it.
																					if (dataType.equals("SQL_LONGVARCHAR") ||dataType.startsWith("LONGVARCHAR")) {
																						this.setColumnType(java.sql.Types.LONGVARCHAR);
																						this.setSasColumnType("C");
																					} else {
																						if (dataType.equals("SQL_NULL") ||dataType.startsWith("NULL")) {
																							this.setColumnType(java.sql.Types.NULL);
																							this.setSasColumnType("");
																						} else {
																							if (dataType.equals("SQL_REAL") ||dataType.startsWith("REAL")) {
																								this.setColumnType(java.sql.Types.REAL);
																								this.setSasColumnType("N");
																							} else {
																								if (dataType.equals("SQL_REF") ||dataType.startsWith("REF")) {
																									this.setColumnType(java.sql.Types.REF);
																									this.setSasColumnType("C");
																								} else {
																									if (dataType.equals("SQL_SMALLINT") ||dataType.startsWith("SMALLINT")) {
																										this.setColumnType(java.sql.Types.SMALLINT);
																										this.setSasColumnType("N");
																									} else {
																										if (dataType.equals("SQL_STRUCT")) {
																											this.setColumnType(java.sql.Types.STRUCT);
																											this.setSasColumnType("");
																										} else {
																											if (dataType.equals("SQL_TINYINT") ||dataType.startsWith("TINYINT")) {
																												this.setColumnType(java.sql.Types.TINYINT);
																												this.setSasColumnType("N");
																											} else {
																												if (dataType.equals("SQL_VARBINARY") ||dataType.startsWith("VARBINARY")) {
																													this.setColumnType(java.sql.Types.VARBINARY);
																													this.setSasColumnType("");
																												} else {
																													// An explicit OTHER gets SAS type "C", so the
																													// constructor sizes it like a character column. An
																													// unmatched name gets "" instead and keeps column
																													// length 0.
																													if (dataType.equals("SQL_OTHER") ||dataType.startsWith("OTHER")) {
																														this.setColumnType(java.sql.Types.OTHER);
																														this.setSasColumnType("C");
																													} else {
																														// If we really wanted to get specific, we could translate MIR to OMR.
																														// For now, if nothing matches then just choose OTHER.
																														this.setColumnType(java.sql.Types.OTHER);
																														this.setSasColumnType("");
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}	
										}				
									}
								}
							}
						}
					}
				}
			}
		}

	}

	public int getColumnLength() {
		return columnLength;
	}

	/**
	 * Plain setter with no range check. A call after construction overwrites the length the
	 * constructor derived.
	 */
	public void setColumnLength(int columnLength) {
		this.columnLength = columnLength;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public int getSasColumnLength() {
		return sasColumnLength;
	}

	public void setSasColumnLength(int sasColumnLength) {
		this.sasColumnLength = sasColumnLength;
	}

	public String getSasColumnType() {
		return sasColumnType;
	}

	public void setSasColumnType(String sasColumnType) {
		this.sasColumnType = sasColumnType;
	}

	public String getSasFormat() {
		return sasFormat;
	}

	/**
	 * Overwrites any property-supplied or default format chosen by the constructor.
	 */
	public void setSasFormat(String sasFormat) {
		this.sasFormat = sasFormat;
	}

	public String getSasInformat() {
		return sasInformat;
	}

	public void setSasInformat(String sasInformat) {
		this.sasInformat = sasInformat;
	}

	public double getSasPrecision() {
		return sasPrecision;
	}

	public void setSasPrecision(double sasPrecision) {
		this.sasPrecision = sasPrecision;
	}

	public double getSasScale() {
		return sasScale;
	}

	/**
	 * The constructor fills this from the model's declared scale. The setter replaces that value
	 * without changing the format built from it.
	 */
	public void setSasScale(double sasScale) {
		this.sasScale = sasScale;
	}

}
