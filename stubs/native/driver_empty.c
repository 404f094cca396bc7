/*
 * Stand-in for the driver libraries that the Java code loads but never calls itself (the device
 * libraries call them on Windows): DriverUsbCypress_x32 (USB driver of the EEPROM and device libraries),
 * DriverF1Usb_x32 (dependency of panther_x32), DllComPpc_x32 and the *_driver_x32 of each device type.
 * The stand-ins of those libraries reach no hardware, so this one holds nothing.
 */
typedef int driver_empty_unit; /* an ISO C translation unit may not be empty */
