#!/bin/sh
# Builds the native stand-ins of stubs/native into the install folder (install/native/...), under the
# paths and names that the code loads once SystemUtil has mapped them (libX.so for X.dll).
# Needs gcc and a JDK (JAVA_HOME, or found from javac).
set -e

ROOT=$(cd "$(dirname "$0")/.." && pwd)
SRC="$ROOT/stubs/native"
NATIVE="$ROOT/install/native"

if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
JNI_MD=$(dirname "$(ls "$JAVA_HOME"/include/*/jni_md.h | head -n 1)")
CFLAGS="-O2 -fPIC -shared -std=gnu11 -Wall -Wno-unused-parameter -I$JAVA_HOME/include -I$JNI_MD"

# build SOURCE DIR NAME: compiles stubs/native/SOURCE into install/native/DIR/libNAME.so
build()
{
    mkdir -p "$NATIVE/$2"
    gcc $CFLAGS -o "$NATIVE/$2/lib$3.so" "$SRC/$1" -lm
}

# EEPROM access and USB driver (ChassisServerEx.start, addDllDriverPath; Debug_x32 with option debugDLL)
build eprom_dll.c eprom/EpromDll/Release_x32 EpromDll_x32
build eprom_dll.c eprom/EpromDll/Debug_x32 EpromDll_x32D
build eprom_dll.c eprom/EpromDll/Release_x64 EpromDll_x64
build driver_empty.c M2k_Components/m2mDriverUsb/Release_x32 DriverUsbCypress_x32
build driver_empty.c M2k_Components/m2mDriverUsb/Debug_x32 DriverUsbCypress_x32D

# Panther (JDrvUsbPanther: JNI panther_x32 with its dependency, JNA panther_x64; lists of initGlobalsVar)
build panther_drv.c panther/Release_x32 panther_x32
build driver_empty.c panther/Release_x32 DriverF1Usb_x32
build panther_usb.c panther/Release_x32 panther_x64
build panther_drv.c panther/Debug_x32 panther_x32D
build driver_empty.c panther/Debug_x32 DriverF1Usb_x32D

# Multi2000 / MultiX devices: the lists of initGlobalsVar (Release_x32; Debug_x32 with option debugDLL)
for dev in multix multi2000_mux multix_BF multix_Emat multix_pp pocket_16x64 pocket_64x64 pocket_8x32_v2; do
    build device_multi2000.c "$dev/Release_x32" "${dev}_x32"
    build driver_empty.c "$dev/Release_x32" "${dev}_driver_x32"
    build device_multi2000.c "$dev/Debug_x32" "${dev}_x32D"
    build driver_empty.c "$dev/Debug_x32" "${dev}_driver_x32D"
done
build device_multi2000.c pocket_8x32/Release_x32 pocket_8x32_x32
build device_multi2000.c pocket_8x32/Debug_x32 pocket_8x32_x32D
build driver_empty.c DllComPpc/Release_x32 DllComPpc_x32
build driver_empty.c DllComPpcPp/Release_x32 DllComPpc_x32

# Computation libraries
build gates_dll.c gates GatesDll
build sf1_filter_calc.c iir_filter sf1_filter_calc_x64

echo "native stand-ins built in $NATIVE"
