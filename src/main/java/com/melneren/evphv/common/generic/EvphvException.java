package com.melneren.evphv.common.generic;

/**
 * Exception of the EV:PHV library.<br>
 * Carries a result code, a message (e.g. the HTTP status codes received, or the error code of
 * the centre) and an extra message (e.g. the error statement of the centre).
 */
public class EvphvException extends Exception {
  // ////////////////////////////////////////////////////////////////////////////
  // PRIVATE_FIELD
  // ////////////////////////////////////////////////////////////////////////////
  private final ResultCode _resultCode;
  private final String _messageEx;

  // ////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  // ////////////////////////////////////////////////////////////////////////////
  public EvphvException() {
    this(ResultCode.NG);
  }

  public EvphvException(ResultCode resultCode) {
    this(resultCode, null);
  }

  public EvphvException(ResultCode resultCode, String message) {
    this(resultCode, message, null);
  }

  public EvphvException(ResultCode resultCode, String message, String messageEx) {
    super(message);
    this._resultCode = resultCode;
    this._messageEx = messageEx;
  }

  // ////////////////////////////////////////////////////////////////////////////
  // PUBLIC_METHOD
  // ////////////////////////////////////////////////////////////////////////////
  public ResultCode getResultCode() {
    return this._resultCode;
  }

  public String getMessageEx() {
    return this._messageEx;
  }
}
