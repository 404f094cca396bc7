package fr.m2m.sonia.enums;

/**
 * Driver error type definition.
 */
public enum DrvF1Error {
    /** Success. */
    F1_SUCCESS,
    /** Error open failure. */
    F1_ERROR_OPEN_FAILURE,
    /** Error close failure. */
    F1_ERROR_CLOSE_FAILURE,
    /** Error out of range upper limit. */
    F1_ERROR_OUT_OF_RANGE_UPPER_LIMIT,
    /** Error out of range lower limit. */
    F1_ERROR_OUT_OF_RANGE_LOWER_LIMIT,
    /** Error out of range step limit. */
    F1_ERROR_OUT_OF_RANGE_STEP_LIMIT,
    /** Error invalid handler. */
    F1_ERROR_INVALID_HANDLER,
    /** Error invalid provider ID. */
    F1_ERROR_INVALID_PROVIDER_ID,
    /** Error invalid index. */
    F1_ERROR_INVALID_INDEX,
    /** Error invalid data. */
    F1_ERROR_INVALID_DATA,
    /** Error invalid size. */
    F1_ERROR_INVALID_SIZE,
    /** Error memory allocation. */
    F1_ERROR_MEMORY_ALLOCATION,
    /** Error time out. */
    F1_ERROR_TIME_OUT,
    /** Error server busy. */
    F1_ERROR_SERVER_BUSY,
    /** Error server (de)link. */
    F1_ERROR_SERVER_LINK,
    /** Error exception. */
    F1_ERROR_EXCEPTION,
    /** Error not initialized data. */
    F1_ERROR_NOT_INITIALIZED_DATA,
    /** Error unknown. */
    F1_ERROR_UNKNOWN,
    /** Error invalid command. */
    F1_ERROR_INVALID_COMMAND,
    /** Error not implemented. */
    F1_ERROR_NOT_IMPLEMENTED,
    /** Error HW configuration. */
    F1_ERROR_HW_CONFIGURATION,
    /** Error generic. */
    F1_ERROR_GENERIC,
    /** Error wait failed. */
    F1_ERROR_WAIT_FAILED,
    /** Error wait timeout. */
    F1_ERROR_WAIT_TIMEOUT,
    /** Error cannot retrieve the current state. */
    F1_ERROR_UNKNOWN_STATE,
    /** Error closed socket. */
    F1_ERROR_CLOSED_SOCKET,
    /** Error would block. */
    F1_ERROR_WOULDBLOCK,
    /** Error invalid length. */
    F1_ERROR_INVALID_LENGTH,
    /** Error invalid checksum. */
    F1_ERROR_INVALID_CHECKSUM,
    /** Error invalid sequence number. */
    F1_ERROR_INVALID_SEQ_NUMBER,
    /** Error invalid stop token. */
    F1_ERROR_INVALID_STOP_TOKEN,
    /** Error invalid sent size. */
    F1_ERROR_INVALID_SENT_SIZE,
    /** Error invalid message. */
    F1_ERROR_INVALID_MESSAGE,
    /** Error invalid command ID. */
    F1_ERROR_INVALID_COMMAND_ID,
    /** Error connection closed (by server). */
    F1_ERROR_CONNECTION_CLOSED,
    /** Error operation in progress. */
    F1_ERROR_OPERATION_IN_PROGRESS,
    /** Error connection refused. */
    F1_ERROR_CONNECTION_REFUSED,
    /** Error forced to leave. */
    F1_ERROR_FORCED_TO_LEAVE,
    /** Error no connect. */
    F1_ERROR_NOCONNECT,
    /** Error busy. */
    F1_ERROR_BUSY,
    /** Error creating resources. */
    F1_ERROR_CREATING_RESOURCES,
    /** Error releasing resources. */
    F1_ERROR_RELEASING_RESOURCES,
    /** Error updating firmware. */
    F1_ERROR_UPDATING_FIRMWARE,
    /** Error closed driver. */
    F1_ERROR_CLOSED_DRIVER,
    /** Error FIFO without data. */
    F1_ERROR_FIFO_WITHOUT_DATA,
    /** Error file open. */
    F1_ERROR_FILE_OPEN,
    /** Error file close. */
    F1_ERROR_FILE_CLOSE,
    /** Error file write. */
    F1_ERROR_FILE_WRITE,
    /** Error file read. */
    F1_ERROR_FILE_READ,
    /** Error file size. */
    F1_ERROR_FILE_SIZE,
    /** Error range maximum. */
    F1_ERROR_RANGE_MAX,
    /** Error file not found. */
    F1_ERROR_FILE_NOT_FOUND,
    /** Error wrong file. */
    F1_ERROR_WRONG_FILE,
    /** Error server updating busy. */
    F1_ERROR_SERVER_UPDATING_BUSY,
    /** Error file received. */
    F1_ERROR_FILE_RECEIVED,
    /** Error SNS calibration. */
    F1_ERROR_SNS_CALIBRATION,
    /** Error different FTT2 submodule firmware. */
    F1_ERROR_DIFF_FTT2_SUBMODULE_FW,
    /** Error FTT2 RX not found. */
    F1_ERROR_FTT2_RX_NOT_FOUND
}
