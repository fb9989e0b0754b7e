#!/bin/bash
# Desempaqueta las AAR en target/classes y genera R y target/seguridad360.ap_
set -e
cd target
mkdir -p classes r
RES=()
PAQUETES=
for d in aar/*/; do
	unzip -qo "$d"*.aar -d "$d"
	for j in "$d"classes.jar "$d"libs/*.jar; do
		if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
	done
	if [ -d "$d"res ]; then
		# aapt v1 no admite <id name="..."/> en values
		find "$d"res -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
		RES+=(-S "$d"res)
		PAQUETES=$PAQUETES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml)
	fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
	-M ../src/main/AndroidManifest.xml -S ../src/main/res "${RES[@]}" \
	--extra-packages "${PAQUETES#:}" -J r -F seguridad360.ap_
