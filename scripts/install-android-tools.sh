#!/bin/bash
# Installs Debian's aapt, framework-res.apk and unzip when one is missing (apt-get update once).
set -euo pipefail
if command -v aapt >/dev/null && command -v unzip >/dev/null \
        && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
    exit 0
fi
SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
$SUDO apt-get update -qq
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip
