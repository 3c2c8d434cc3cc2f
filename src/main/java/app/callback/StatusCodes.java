package app.callback;

/**
 * Adds codes 101 to 103 to those inherited from BaseStatus.
 */
public interface StatusCodes extends BaseStatus {
    int STATUS_101 = 101;
    int STATUS_102 = 102;
    int STATUS_103 = 103;
}
